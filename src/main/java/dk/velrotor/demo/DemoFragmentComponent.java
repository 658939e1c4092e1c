package dk.velrotor.demo;

/**
 * Injects the fields of the demo tab.
 */
public interface DemoFragmentComponent {
	void injectDemoFragment(DemoFragment fragment);
}
