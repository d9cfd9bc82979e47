/*
 * Marker type with no fields, bound by TitleDelegate, which reads nothing from it.
 */
package fund.manager.holder

class TitleItem {

}
