// Stand-in for the QQ open SDK's no-network error.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
