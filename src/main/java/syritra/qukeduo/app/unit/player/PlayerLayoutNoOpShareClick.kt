/*
 * It takes no arguments, so any replacement must also be a () -> Unit.
 */
package syritra.qukeduo.app.unit.player

/**
 * 无操作的响应函数实例实现，用于在被设置前作为默认值
 */
object PlayerLayoutNoOpShareClick : () -> Unit {
  override fun invoke() {}
}
