/*
 * States a list row can show in place of course data.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

enum class NetStEntity {
    DataEmpty,
    LoadFailed
}
