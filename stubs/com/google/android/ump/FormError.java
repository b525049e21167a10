// Stand-in for User Messaging Platform's FormError: the error a consent request or form reports; the
// stand-in service never fails, so none is ever made (no network).
package com.google.android.ump;

public class FormError {
}
