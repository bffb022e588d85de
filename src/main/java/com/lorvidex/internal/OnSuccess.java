package com.lorvidex.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//Specifies how a method that handles a successful response is bound to a target request.

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnSuccess {
	//Defines the target request
	Class<?>[] targets();
}
