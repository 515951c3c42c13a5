/*
 * Forwards sign-in screen actions to a router and keeps the most recently built presenter in a
 * static field, so other code can reach it until destroy clears it. The constructor binds itself
 * to the view and chooses SIGN_UP when isNew is true, otherwise LOGIN. Each numbered action maps
 * to exactly one router call.
 */
package unnamed;

public class AuthPresenter implements SignInContract.Presenter {

    private static AuthPresenter instance = null;
    private AuthMode mode = AuthMode.LOGIN;
    private SignInContract.View view;
    private SignInContract.Router router;

    public static AuthPresenter getInstance() {
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public AuthPresenter(SignInContract.View view, SignInContract.Router router, boolean isNew) {
        this.view = view;
        this.router = router;

        if (isNew) {
            mode = AuthMode.SIGN_UP;
        }

        this.view.setPresenter(this);

        // Each new construction replaces the previous static reference, with no check for an
        // existing one.
        instance = this;
    }

    @Override
    public void start() {

    }

    @Override
    public void onFirstAction() {
        router.showEmailFragment();
    }

    @Override
    public void onSecondAction() {
        router.showRegisterFragment();
    }

    @Override
    public void onThirdAction() {
        router.onGoogleRequest();
    }

    @Override
    public void onFourthAction() {
        router.onFacebookRequest();
    }

    @Override
    public void onFifthAction() {
        router.onSmartLockRequest();
    }

    @Override
    public void setView(SignInContract.View view) {
        this.view = view;
        // The replacement view is told about this presenter so its callbacks reach it.
        this.view.setPresenter(this);
    }

    @Override
    public void destroy() {
        // Only the static reference is cleared; view and router stay set on this object.
        instance = null;
    }

    @Override
    public void setRouter(SignInContract.Router router) {
        this.router = router;
    }

    public enum AuthMode {
        LOGIN, SIGN_UP
    }
}
