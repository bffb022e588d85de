/*
 * Runs an AsyncRequest's call on a background thread and passes the outcome to methods of the
 * owner marked with OnSuccess or OnError whose targets list the request's exact class. Any
 * exception thrown by call is returned as the task result, and onPostExecute, which AsyncTask runs
 * on the main thread, tells results and exceptions apart. The owner is held weakly, so once it has
 * been collected no handler runs.
 */
package com.lorvidex.internal;

import android.os.AsyncTask;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 *  AsyncTask for performing the given AsyncRequest.
 */
public class CallbackTask<T> extends AsyncTask<Void, Void, T> {

	private AsyncRequest<T> request;
	private WeakReference<Object> owner;

	public CallbackTask(AsyncRequest<T> request, Object owner)
	{
		this.request = request;
		this.owner = new WeakReference<Object>(owner);
	}

	protected T runRequest(Void... params)
	{
		try
		{
            return request.call();
		}
		catch (Exception exception)
		{
            // Returning the exception as the result carries it across to onPostExecute instead of
            // losing it on the worker thread.
            return (T) exception;
		}
	}
	
	@Override
	public void onPostExecute(T result)
	{
		if(result == null)
		{
			// A call that returns null is reported as an error with no exception.
			notifyError(null);
		}
		else
		{
			if(result instanceof Exception)
			{
				notifyError((Exception) result);
			}
			else
			{
				notifySuccess(result);
			}
		}
	}
	
	private void notifySuccess(T result)
	{
		Method handler = null;

        Object target = owner.get();

        if(target != null) {

            ArrayList<Method> handlers = findAnnotatedMethods(target, OnSuccess.class);
            Class<?>[] classes;

            // Only the first matching OnSuccess handler runs, and since getMethods has no fixed
            // order, which one runs is undefined when several match.
            for (Method method : handlers) {
                classes = method.getAnnotation(OnSuccess.class).targets();

                for (Class<?> clazz : classes) {
                    if (clazz.equals(request.getClass())) {
                        handler = method;

                        if (result != null)
                            invokeCallback(handler, target, result);
                        else
                            invokeCallback(handler, target, null);

                        return;
                    }
                }
            }
        }
	}
	
	private void notifyError(Exception exception)
	{
		Method handler = null;

        Object target = owner.get();

        if(target != null) {

            ArrayList<Method> handlers = findAnnotatedMethods(target, OnError.class);
            Class<?>[] classes;

            // Unlike the success path, every OnError method targeting this request class is
            // invoked.
            for (Method method : handlers) {
                classes = method.getAnnotation(OnError.class).targets();

                for (Class<?> clazz : classes) {
                    if (clazz.equals(request.getClass())) {
                        handler = method;
                        invokeCallback(handler, target, exception);
                    }
                }
            }
        }
	}
	
	private void invokeCallback(Method method, Object target, Object parameter)
	{
		// A null argument invokes the method with no arguments, so an error handler reached
		// through a null result must take no parameters; reflection failures are printed, not
		// rethrown.
		if(parameter == null)
		{
			try 
			{
				method.invoke(target, (Object[]) null);
			} 
			catch (IllegalAccessException exception)
			{
				exception.printStackTrace();
			}
			catch (IllegalArgumentException exception)
			{
				exception.printStackTrace();
			}
			catch (InvocationTargetException exception)
			{
				exception.printStackTrace();
			}
		}
		else
		{
			try 
			{
				method.invoke(target, parameter);
			} 
			catch (IllegalAccessException exception)
			{
				exception.printStackTrace();
			}
			catch (IllegalArgumentException exception)
			{
				exception.printStackTrace();
			}
			catch (InvocationTargetException exception)
			{
				exception.printStackTrace();
			}
		}
	}
	
	private ArrayList<Method> findAnnotatedMethods(Object target, Class<?> clazz)
	{
		// getMethods returns public methods, inherited ones included, so a non-public handler is
		// never found.
		Method[] methods = target.getClass().getMethods();
		ArrayList<Method> handlers = new ArrayList<Method>();
		
		for(Method method : methods)
		{
			if(method.isAnnotationPresent((Class<? extends Annotation>) clazz))
			{
				handlers.add(method);
			}
		}
		
		return handlers;
	}

    @Override
    protected T doInBackground(Void... params) {
        return runRequest(params);
    }
}
