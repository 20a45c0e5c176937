/*
 * Holds the parseObject record that Issue reads and writes.
 */
package com.talrirex.mygap.model;

import com.parse.ParseObject;

public class IssueBase {

    ParseObject parseObject;
}
