package com.evdevik.weecaca.activity.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws an ImageView's content clipped to a circle, with a white 3-pixel ring around it. The clip
 * path is built lazily in onDraw from the measured size. onSizeChanged clears it, so the next draw
 * rebuilds it for the new dimensions. init prepares the ring paint and a draw filter that turns on
 * anti-aliasing and bitmap filtering.
 */
public class CircleImageView extends ImageView{

	Paint paint;  
    Path path;
	public PaintFlagsDrawFilter mPaintFlagsDrawFilter;

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();		
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
	}

	public CircleImageView(Context context) {
		super(context);
	}
	
	public void init(){
		mPaintFlagsDrawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		paint = new Paint();  
        paint.setColor(Color.WHITE);  
        paint.setStrokeWidth(3);  
        paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Clearing the path forces onDraw to rebuild the circle for the new size.
		path = null;
	}

	@Override
	protected void onDraw(Canvas cns) {
		// Width and height are reduced by 6, twice the stroke width, so the ring stays inside the view:
		// a 100x100 view gives centre 50, clip radius 47 and the ring from 47 to 50.
		float h = getMeasuredHeight() - 6;
		float w = getMeasuredWidth() - 6;
		paint = new Paint();  
        paint.setColor(Color.WHITE);  
        paint.setStrokeWidth(3);  
        paint.setStyle(Paint.Style.STROKE); 
		// 圆形裁剪路径，尺寸不变时只创建一次
		if (path == null) {
			path = new Path();
			// The radius is the smaller half-side, so non-square views get a circle that fits the
			// shorter side. For example, 100x60 gives w 94, h 54, centre (50,30) and radius 27.
			path.addCircle(w / 2 + 3, h / 2 + 3, (float) Math.min(w / 2, h / 2.0),
					Path.Direction.CCW);
			path.close();
		}
		//画空心圆圈
		cns.drawCircle(w / 2 + 3, h / 2 + 3, Math.min(w / 2, h / 2) + 1.5f , paint);
		// The count is taken before save, so restoreToCount removes the clip and leaves the canvas
		// depth as it was received.
		int saveCount = cns.getSaveCount();  
		cns.save();
		cns.setDrawFilter(mPaintFlagsDrawFilter);
		
		cns.clipPath(path, Region.Op.REPLACE);
		cns.setDrawFilter(mPaintFlagsDrawFilter);
		// Fills the circle white first, so any transparent parts of the image show white rather
		// than what lies behind the view.
		cns.drawColor(Color.WHITE);
		super.onDraw(cns);
		cns.restoreToCount(saveCount);

	}

}
