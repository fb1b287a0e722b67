/*
 * Writes Logcat lines prefixed with the calling class, method, file and line, read from a stack
 * trace. The d, w and i methods and the single-argument e overloads have empty bodies and log
 * nothing. e with an alias logs only for the alias "bug", while log, tst and backdoor always log.
 */
package com.base.log;

import android.util.Log;

/** 日志工具类 */
public class Logger {
  public static final String TAG = "System.out";
  public static final boolean DEBUG = !true;
  public static void d(String classalias, String what) {
  }
  public static void w(String classalias, String what) {
  }
  public static void i(String classalias, String what) {
  }
  public static void e(Exception e) {
  }
  public static void e(String e) {
  }
  public static void e(String e, Throwable tr) {
  }
 
  public static String log(String classAlian, String what) {
    String end = "\n";
    
    // Index 0 is this method, so index 1 is its caller, whose location becomes the message prefix.
    StackTraceElement thisMethodStack = (new Exception()).getStackTrace()[1];
    end += thisMethodStack.getClassName() + ".";
    end += thisMethodStack.getMethodName();
    end += "(" + thisMethodStack.getFileName();
    end += ":" + thisMethodStack.getLineNumber() + ")  \n";
    Log.e(classAlian, end + "|" + what);
    return end;
  }
  
  //带标签的方法
 public static void e(String alias, String what) {
  String end = "\n";
  
  StackTraceElement thisMethodStack = (new Exception()).getStackTrace()[1];
  end += thisMethodStack.getClassName() + ".";
  end += thisMethodStack.getMethodName();
  end += "(" + thisMethodStack.getFileName();
  end += ":" + thisMethodStack.getLineNumber() + ")" + ":";
  // Any other alias builds the prefix and then discards it, so calls such as the "task" logging in
  // Http print nothing.
  if ("bug".equals(alias)) {
   Log.e(alias, end + ":" + what);
  }
 }
 //tst的标签
public static void tst(String alias, String what) {
  String end = "\n";
  
  StackTraceElement thisMethodStack = (new Exception()).getStackTrace()[1];
  end += thisMethodStack.getClassName() + ".";
  end += thisMethodStack.getMethodName();
  end += "(" + thisMethodStack.getFileName();
  end += ":" + thisMethodStack.getLineNumber() + ")  \n";
  // The same text goes out twice, once under a fixed tag and once under the alias; tst(what)
  // passes an empty alias.
  Log.e("JULY", end + "\n" + what);
  Log.e(alias, end + "\n" + what);
 }
 public static void tst(String what) {
  tst("", what);
 }
 
  public static void backdoor(String alias, String what) {
  String end = "\n";
  
  StackTraceElement thisMethodStack = (new Exception()).getStackTrace()[1];
  end += thisMethodStack.getClassName() + ".";
  end += thisMethodStack.getMethodName();
  end += "(" + thisMethodStack.getFileName();
  end += ":" + thisMethodStack.getLineNumber() + ")  \n";
  // Always logs under "bug" as well as under the alias, so this output appears even though e()
  // drops every other tag.
  Log.e("bug", end + "\n" + what);
  Log.e(alias, end + "\n" + what);
 }
  
 public static void backdoor(String what) {
  backdoor("", what);
 }
  
}
