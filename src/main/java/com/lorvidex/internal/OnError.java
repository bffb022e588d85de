package com.lorvidex.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//Specifies how a method that handles an error in a request is bound to a target request.

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnError {
	//Defines the target request
	Class<?>[] targets();
}
