// Stand-in for the QQ open SDK's error class (named n60 in this code), which no registry serves;
// written from qq/QqManager.kt, which reads the code as a and the message as b.
package com.zenleno

class n60(val a: Int, val b: String)
