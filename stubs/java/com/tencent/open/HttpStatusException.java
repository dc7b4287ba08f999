// Stand-in for the QQ open SDK's HTTP status error.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
