/*
 * Empty package-private class that declares no fields or methods.
 */
package com.talrirex.mygap.Utils;

class SpareBase {
}
