/*
 * Row kinds that SettingsListAdapter chooses between when it builds each view.
 */
package jp.co.obnonix.app.g3s;

enum ListItemType {
    HEADER,
    CELL
}
