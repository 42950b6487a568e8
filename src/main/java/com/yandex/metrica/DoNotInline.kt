/*
 * Declares a marker annotation with no parameters or behaviour.
 */
package com.yandex.metrica

annotation class DoNotInline
