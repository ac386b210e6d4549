/*
 * Keeps a static stack of the app's open activities, pushed as they are created, and uses it to
 * finish some or all of them or to check what is open. The stack is created on the first push, so
 * every method except getBottom and hasInstance expects push to have run.
 */
package net.vallanex.application;

import android.os.Process;

import java.util.Stack;

import net.vallanex.activity.index.IndexActivity;
import net.vallanex.common.BaseActivity;

public class ActivityStack {

  private static Stack<BaseActivity> activities;

  /**
   * Pops and finishes count activities from the top; a count larger than the stack throws
   * EmptyStackException, and the result is always true.
   */
  public static boolean finishTop(int count) {
    for (int i = 0; i < count; i++) {
      activities.pop().finish();
    }
    return true;
  }

  /** 增加页到页面栈中 */
  public static void push(BaseActivity activity) {
    if (activities == null) {
      activities = new Stack<>();
    }
    activities.push(activity);
  }

  /** 从页面栈删除页 */
  public static boolean remove(BaseActivity activity) {
    return activities.remove(activity);
  }

  /** 结束应用 */
  public static void exitApp() {
    while (!activities.isEmpty()) {
      BaseActivity activity = activities.pop();
      activity.finish();
    }
    // Every tracked activity is finished before the process is killed.
    Process.killProcess(Process.myPid());
    System.exit(1);
  }

  /** 关闭所有页面 */
  public static void finishAll() {
    while (!activities.isEmpty()) {
      BaseActivity activity = activities.pop();
      activity.finish();
    }
  }

  /** 退出到最顶层为页面为首页为止 */
  public static boolean finishAboveIndex() {
    BaseActivity activity;
    while (!activities.isEmpty()) {
      // Pops until an IndexActivity is found and pushes it back on top; if there is none, every
      // activity is finished and the stack ends up empty.
      activity = activities.pop();
      if (activity instanceof IndexActivity) {
        activities.push(activity);
        return true;
      }
      activity.finish();
    }
    return true;
  }

  public static BaseActivity getBottom() {
    if (activities == null || activities.size() <= 0) {
      return null;
    }
    // Index 0 holds the earliest pushed activity still on the stack.
    return activities.get(0);
  }

  public static boolean isSingle(BaseActivity activity) {
    int index = activities.indexOf(activity);
    // True only when the activity is the stack's sole entry; an absent activity gives index -1 and
    // so false.
    return index == activities.size() - 1 && index == 0;
  }

  public static boolean hasInstance(Class<? extends BaseActivity> exitActivity) {
    if (activities == null || activities.isEmpty()) {
      return false;
    }
    for (Object obj : activities) {
      // isInstance also matches subclasses of the given class.
      if (exitActivity.isInstance(obj)) {
        return true;
      }
    }
    return false;
  }
}
