package app.ui

import android.text.method.PasswordTransformationMethod

/** Masks the password field; the toggle swaps it for none to show the text. */
object PasswordMaskMethod : PasswordTransformationMethod()
