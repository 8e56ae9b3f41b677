/*
 * Declares an empty class with no fields or methods.
 */
package com.evsarix.clickafix.model

class OTPResponseExternalSyntheticBackport0
