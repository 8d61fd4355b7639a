/*
 * LinearLayout whose bringChildToFront raises a child only in drawing order, keeping the child
 * list and laid-out positions as they are. getChildDrawingOrder draws the stored child last.
 */
package com.obnolia.comend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    private int frontChildIndex = -1;
    public MyLinearLayout(Context context) {
        super(context);
        setWillNotDraw( true);
        setChildrenDrawingOrderEnabled(true);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw( true);
        setChildrenDrawingOrderEnabled(true);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw( true);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        // swap the front child with the last drawn position
        if(frontChildIndex != -1){

            // The front child takes the last slot and the last child takes the front child's slot,
            // e.g. 4 children with front 1 draw 0, 3, 2, 1.
            if( i == childCount - 1 ){
                // Clamps an index left stale by removed children.
                if(frontChildIndex > childCount - 1){
                    frontChildIndex = childCount - 1;
                }
                return frontChildIndex;
            }else{

                if(i == frontChildIndex){
                    return  childCount - 1;
                }

            }
        }


        return childCount > i ? i : (childCount - 1);
    }

    @Override
    public void bringChildToFront( View child ){
        // There is no super call, so the child keeps its place in the list; a non-child gives -1
        // and no redraw.
        frontChildIndex = indexOfChild( child );
        if(frontChildIndex != -1){
            postInvalidate();
        }
    }
}
