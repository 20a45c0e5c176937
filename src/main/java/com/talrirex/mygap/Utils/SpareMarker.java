/*
 * Empty package-private class; it declares no fields, constructors or methods.
 */
package com.talrirex.mygap.Utils;

class SpareMarker {
}
