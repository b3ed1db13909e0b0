package com.lanrilor.sdk

/** Marks how widely an SDK type is published to applications; read by no code at run time. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ApiScope(val scope: Int)
