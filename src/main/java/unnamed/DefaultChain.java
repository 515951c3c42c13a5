package unnamed;

public class DefaultChain extends ChainBase {
    public DefaultChain() {
        // Mode is set first. Three steps are then added in sequence through chained add calls.
        setMode(1);
        add(new ModalStep(2))
                .add(new BasicStep())
                    .add(new ModalStep(1));
    }
}
