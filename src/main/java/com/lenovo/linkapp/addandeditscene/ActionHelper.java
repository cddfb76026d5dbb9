package com.lenovo.linkapp.addandeditscene;

/**
 * An action of the scene being edited, as Constance keeps them while the scene editor is open
 * (AddSceneActivity clears the list when it closes).
 */
public class ActionHelper {
}
