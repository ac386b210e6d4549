/*
 * Single-method callback that delivers a result of type T.
 */
package net.vallanex.callback;

public interface CompleteCallback<T> {

  public void onComplete(T result);
}
