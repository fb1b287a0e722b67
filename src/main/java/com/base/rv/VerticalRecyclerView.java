/*
 * A RecyclerView that starts with a vertical LinearLayoutManager and lets callers swap in a
 * horizontal or grid manager by chaining calls. Its touch interception records where a press
 * began. It takes over the gesture once the finger has moved past the system touch slop, mostly to
 * the right. All other motion is left to RecyclerView's own handling.
 */
package com.base.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalRecyclerView extends RecyclerView {
  
  public VerticalRecyclerView(Context context) {
    this(context, null);
  }
  
  public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
    // System touch slop in pixels; a smaller move counts as a tap rather than a swipe.
    smallTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }
  
  private void init() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    VerticalRecyclerView.this.setLayoutManager(linearLayoutManager);
  }
  
  /**
   * Replaces the manager set by init, and returns this so the call can chain after construction.
   */
  public VerticalRecyclerView horizontal() {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    VerticalRecyclerView.this.setLayoutManager(linearLayoutManager);
    return this;
  }

  /**
   * colume is the span count, and GridLayoutManager rejects values below 1. Its orientation is
   * vertical by default.
   */
  public VerticalRecyclerView doGridLayout(int colume){
    GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), colume);
    this.setLayoutManager(mGridLayoutManager);
    return this;
  }


  /**
   * Position of the last ACTION_DOWN; every move is measured from it, not from the previous move.
   */
  private float downX;
  private float downY;
  public int smallTouchSlop = 0;
  public final static String LEFT = "左";
  public final static String RIGHT = "右";


  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    float x = ev.getX();
    float y = ev.getY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        //手指落下时的X和Y
        downX = x;
        downY = y;
        Log.e("Tag", "=======按下时X：" + x);
        Log.e("Tag", "=======按下时Y：" + y);
        //注意这个地方不应该返回true 否则会拦截点击事件
        break;
      case MotionEvent.ACTION_MOVE:
        float dx = x - downX;//注意这个dx是带着正负号的，正负号表示左移还是右移 水平滑动距离
        float dy = y - downY;//注意这个dy也是带正负号的，正负号表示上移还是下移 垂直滑动距离
        Log.e("Tag", "=======抬起时dx：" + dx);
        Log.e("Tag", "=======抬起时dy：" + dy);
        Log.e("Tag", "=======smallTouchSlop：" + smallTouchSlop);
        String action = "";
        // Example with a slop of 24 and a press at (100, 200): a move to (140, 210) gives dx 40,
        // mostly horizontal and positive, so RIGHT and interception. A move to (60, 210) gives
        // LEFT and falls through.
        if (Math.abs(dx) > smallTouchSlop || Math.abs(dy) > smallTouchSlop) {

          switch (getOrientation(dx, dy)) {
            case 'r':
              action = RIGHT;
              break;
            case 'l':
              action = LEFT;
              break;
            case 't':
              action = "上";
              break;
            case 'b':
              action = "下";
              break;
          }
          if (RIGHT.equalsIgnoreCase(action)) {
            Log.e("Tag", "=移动方向拦截=" + action);
            // Returning true sends ACTION_CANCEL to the touched child and routes the rest of the
            // gesture to this view's onTouchEvent.
            return true;
          }

        }
        break;
      case MotionEvent.ACTION_UP:
        Log.e("Tag", "=======抬起时X：" + x);
        Log.e("Tag", "=======抬起时Y：" + y);
        break;
      default:
        break;
    }

    return super.onInterceptTouchEvent(ev);
  }


  /**
   * Returns a char widened to int. A tie between |dx| and |dy| counts as vertical, and a positive
   * dy means downward because screen y grows down.
   */
  private int getOrientation(float dx, float dy) {
    Log.e("Tag", "========X轴距离差："+dx);
    Log.e("Tag", "========Y轴距离差："+dy);
    if (Math.abs(dx) > Math.abs(dy)) {
      //X轴移动
      return dx > 0 ? 'r' : 'l';
    } else {
      //Y轴移动
      return dy > 0 ? 'b' : 't';
    }
  }
  


}
