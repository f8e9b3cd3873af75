/*
 * Bundles a count with a list of class entries; nothing ties the count to the list's size.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

class HomeClassClassRepWrap(count: Int, list: List<HomeClassClassRespond>){
    val count = count
    val list = list
}
