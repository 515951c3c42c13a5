/*
 * Declares only interfaces. An implementation wires them by calling setView and setRouter on the
 * Presenter. After that, each of the five Presenter actions corresponds to one Router method in
 * the same order: e-mail login, register, Google, Facebook and the stored-credential request.
 * destroy is the Presenter's end-of-use call.
 */
package unnamed;

/**
 * Contracts of the sign-in landing page. The View is the landing page, the Presenter turns its
 * button actions into Router calls, and the Router (the host activity) opens the matching sign-in
 * method.
 */
public class SignInContract {

    public interface Presenter extends BaseView {

        /**
         * Log in with e-mail and password.
         */
        void onFirstAction();

        /**
         * Sign up with e-mail.
         */
        void onSecondAction();

        /**
         * Sign in with Google.
         */
        void onThirdAction();

        /**
         * Sign in with Facebook.
         */
        void onFourthAction();

        /**
         * Logged in with a Smart Lock credential.
         */
        void onFifthAction();

        void setView(View view);

        void setRouter(Router router);

        void destroy();
    }

    public interface View extends BasePresenter<Presenter> {

    }

    public interface Router {

        void showEmailFragment();

        void showRegisterFragment();

        void onGoogleRequest();

        void onFacebookRequest();

        void onSmartLockRequest();
    }
}
