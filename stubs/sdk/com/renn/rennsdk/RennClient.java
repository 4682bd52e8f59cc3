/* Stand-in for the Renren SDK, which no registry here serves: the code only names this type. */
package com.renn.rennsdk;

public class RennClient {
}
