/*
 * Two-value enum distinguishing an open mode from a save mode.
 */
package unnamed;

enum OpenSaveMode
{
	Open, Save
}
