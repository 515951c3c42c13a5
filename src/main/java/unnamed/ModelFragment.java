/*
 * Base fragment that carries a MenuNavigator set by its creator, for subclasses to read back.
 */
package unnamed;

public class ModelFragment extends BaseFragment {

    private MenuNavigator model;

    public void setModel(MenuNavigator model) {
        this.model = model;
    }

    public MenuNavigator getModel() {
        return model;
    }

}
