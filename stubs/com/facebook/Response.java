// Stand-in for the Facebook SDK 3.x Response: the answer of a Request; the code reads nothing from it.
package com.facebook;

public class Response {
}
