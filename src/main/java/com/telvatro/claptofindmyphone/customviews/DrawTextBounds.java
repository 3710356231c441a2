/*
 * Draws one string scaled so that its measured width matches a requested pixel width. setWidth
 * must run before onDraw, because it creates the Paint and fixes the text size. x and y give the
 * point where drawText places the text.
 */
package com.telvatro.claptofindmyphone.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class DrawTextBounds extends View{
	private String text;
    private Paint paint;
    private int x = 0;
    private int y = 0;
    private int width=0;
    private int height=0;

    public DrawTextBounds(Context context, String text) {    
        super(context);
        this.text = text;
    }    

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
    
    public void setWidth(int width) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(100);
    	Rect bounds = new Rect();
    	Rect scaledBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Text width grows roughly linearly with size, so scaling the size-100 measurement gives
        // the target size. For example, text 400px wide at size 100 with width 200 yields size 50.
        // Bounds of zero width divide by zero.
        int textSize = (100 * width)/bounds.width();

        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), scaledBounds);
        paint.setColor(0xFF5F5F5F);
        this.width = scaledBounds.width();
        this.height = scaledBounds.height();
	}
    public void setHeight(int height) {
        // Replaces the height measured in setWidth. Only getTheHeight reads it, and drawing does
        // not use it.
        this.height = height;
	}
    public int getTheWidth() {
        return width;
	}
    public int getTheHeight() {
        return height;
	}

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {	 
       super.onDraw(canvas); 
       canvas.drawText(text, x, y, paint);
    }
}
