package com.ralretor.app.baba.ui.view.flow;

/**
 * Simple ViewFlow Indicator Interface
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * Indicator is attached to the ViewFlow.
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * The <code>ViewFlow</code> notifies the <code>FlowIndicator</code> of
	 * scrolling with this method.
	 * </p>
	 * 
	 * <p>
	 * The implementation should trigger a redraw on itself.
	 * </p>
	 * 
	 * @see android.view.View#onScrollChanged
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
