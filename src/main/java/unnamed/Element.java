/*
 * Empty base type shared by script values passed to library calls.
 */
package unnamed;

public abstract class Element {
}
