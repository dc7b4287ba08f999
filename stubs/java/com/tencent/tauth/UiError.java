// Stand-in for the QQ open SDK's sign-in error.
package com.tencent.tauth;

/**
 * The SDK's UiError carries errorCode, errorMessage and errorDetail fields; this one carries none.
 */
public class UiError {
}
