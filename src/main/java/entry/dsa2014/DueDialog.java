/*
 * A floating overlay view, filled from the due_dialog layout at 70% opacity, that shows a message
 * and two buttons. OK starts RechargeActivity and then removes the overlay through
 * MyWindowManager.removeDueDialog. Cancel, and the back or home key released, also remove it that
 * way.
 */
package entry.dsa2014;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DueDialog extends LinearLayout{

    /**
     * 用于控制坐标的LayoutParams.
     */
    private WindowManager.LayoutParams wmParams;
      
    /**
     * 管理WindowManager视图的工作。
     */
    private WindowManager mWindowManager;
    
    private Context mContext;
    
    private View dueLayout;
    private TextView due_text;
    private Button dueOkButton;
    private Button dueCancelButton;
    
    public DueDialog(Context context){
        super(context);
        mContext = context;
        // Runs during construction, so the views and listeners exist before setDueText is called.
        createView();
    }
    
    public void createView(){
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Get due_dialog.xml view.
        dueLayout = (View)inflater.inflate(R.layout.due_dialog, this);
        due_text=(TextView) this.findViewById(R.id.due_text);
        dueOkButton=(Button) this.findViewById(R.id.due_ok_button);
        dueCancelButton=(Button) this.findViewById(R.id.due_cancel_button);
        dueLayout.setAlpha(0.7f);
        initEvent();
    }
    
    public void setDueText(String dueText){
        due_text.setText(dueText);
    }
    
    public void initEvent(){
        dueOkButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,RechargeActivity.class);
                // The context may not be an Activity, and starting an activity from outside an
                // Activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                MyWindowManager.removeDueDialog(mContext);
            }
        });
        dueCancelButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MyWindowManager.removeDueDialog(mContext);
            }
        });
        
    }
    
    @Override  
    public boolean onKeyUp(int keyCode, KeyEvent event) {    
        switch(keyCode){    
        case KeyEvent.KEYCODE_BACK:    
        	MyWindowManager.removeDueDialog(mContext);
            break;
        case KeyEvent.KEYCODE_HOME:    
        	MyWindowManager.removeDueDialog(mContext); 
            break;
        }    
        // Returns true for every key, so no key-up reaches other handlers while the overlay has
        // focus.
        return true;    
    }    
      
    public boolean onTouchEvent(MotionEvent event) {    
        switch(event.getAction()){    
        case MotionEvent.ACTION_DOWN:    
        case MotionEvent.ACTION_OUTSIDE:
            break;
        }    
        return super.onTouchEvent(event);    
    } 
    
    public void setParams(WindowManager.LayoutParams params){
        // Only stores the reference.
        wmParams = params;
    }

}
