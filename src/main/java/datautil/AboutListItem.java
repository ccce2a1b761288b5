/*
 * Holds one row's data: a left label, a right-side value kept as Object so it can hold any type,
 * and a view type that stays TEXT_TYPE (0) unless set.
 */
package datautil;

public class AboutListItem {

	public static final int TEXT_TYPE = 0;
	public static final int SWITCH_TYPE = 1;
	
	private String leftTxt;
	private Object rightTxt;
	private int viewType = 0;
	public String getLeftTxt() {
		return leftTxt;
	}
	public void setLeftTxt(String leftTxt) {
		this.leftTxt = leftTxt;
	}
	public Object getRightTxt() {
		return rightTxt;
	}
	public void setRightTxt(Object rightTxt) {
		this.rightTxt = rightTxt;
	}
	public void setViewType(int viewType){
		this.viewType = viewType;
	}
	public int getViewType(){
		return viewType;
	}
	@Override
	public String toString(){
		return "leftTxt = " + leftTxt + " rightTxt = " + rightTxt + " viewType = " + viewType;
	}
}
