/*
 * Kinds of web content the app opens; only the privacy policy.
 */
package com.jaltevio.navigation.model

enum class WebContentType { PRIVACY_POLICY }
