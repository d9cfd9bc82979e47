/*
 * Mutable holder for an integer order type, starting at 1 unless another value is passed.
 */
package app.course.card

class OrderTypeHolder(orderType: Int = 1) {
    var orderType = orderType
}
