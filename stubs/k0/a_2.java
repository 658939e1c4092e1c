/*
 * STAND-IN for the shrunk library type that the application holds as its appDependency; the
 * library it comes from is not known and nothing calls a member of it.
 */
package k0;

public class a_2 {
}
