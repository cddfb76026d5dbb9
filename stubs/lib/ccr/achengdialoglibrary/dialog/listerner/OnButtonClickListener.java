// Stand-in for the AchengDialog library: called when a dialog button is pressed.
package ccr.achengdialoglibrary.dialog.listerner;

public interface OnButtonClickListener {

    void onButtonClick();
}
