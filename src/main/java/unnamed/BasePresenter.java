/*
 * Lets a screen receive the presenter that drives it.
 */
package unnamed;

/**
 * Base of the contracts a screen implements; its presenter hands itself over through setPresenter.
 */
public interface BasePresenter<T> {

    void setPresenter(T presenter);
}
