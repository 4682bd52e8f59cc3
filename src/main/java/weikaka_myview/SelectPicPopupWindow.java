/*
 * Full-screen share menu. All eight share buttons report to the single listener the caller passes
 * in, which has to tell them apart by view id. The cancel button dismisses the menu. A touch
 * released above the menu panel also dismisses it.
 */
package weikaka_myview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evdevik.zhiguanjia.R;

/**
 * 分享菜单：八个分享按钮交给 itemsOnClick，取消或点菜单外关闭。
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		int[] buttons = { R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
				R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8 };
		for (int id : buttons) {
			mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
		}
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				// For example, with the panel's top at 600, a release at y=200 closes the menu,
				// and a release inside the panel does not.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				// Returning true consumes every touch that reaches the root view.
				return true;
			}
		});
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable lets the popup receive key events such as back while it is shown.
		setFocusable(true);
		// Alpha 0x80 over black dims the screen behind the menu to about half.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
