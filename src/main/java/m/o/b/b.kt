package m.o.b

object b {
    @JvmField
    val a: Array<Any?> = arrayOfNulls<Any>(0)

    @JvmStatic
    fun a(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // An empty collection returns the shared zero-length array, not a new one.
        if (size == 0) return a
        val it = collection.iterator()
        if (!it.hasNext()) return a
        var j: Int
        var result = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            // The iterator is trusted over size. The array grows if more elements arrive and is
            // trimmed if fewer do.
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) {
                    return result
                }
                // Grows by about half: i = 10 gives (31 ushr 1) = 15. If the product overflows, j
                // ≤ i and the size is capped at Int.MAX_VALUE - 2.
                j = ((i * 3) + 1) ushr 1
                if (j <= i) {
                    if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                    j = Int.MAX_VALUE - 2
                }
                result = result.copyOf(j)
            } else if (!it.hasNext()) {
                break
            }
        }
        return result.copyOf(i)
    }

    @JvmStatic
    fun b(collection: Collection<*>, array : Array<Any?>): Array<Any?> {
        var array1 = array
        val size = collection.size
        // For empty input the caller's array is returned, with its first slot nulled when it has
        // one.
        if (size == 0) {
            if (array1.isNotEmpty()) {
                array1[0] = null
            }
        } else {
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (array1.isNotEmpty()) {
                    array1[0] = null
                }
            } else {
                var j: Int
                @Suppress("UNCHECKED_CAST")
                var result: Array<Any?> = if (size <= array1.size) array1 else java.lang.reflect.Array.newInstance(array1.javaClass.componentType, size) as Array<Any?>
                var i = 0
                while (true) {
                    result[i++] = it.next()
                    if (i >= result.size) {
                        if (!it.hasNext()) {
                            return result
                        }
                        j = ((i * 3) + 1) ushr 1
                        if (j <= i) {
                            if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                            j = Int.MAX_VALUE - 2
                        }
                        result = result.copyOf(j)
                    } else if (!it.hasNext()) {
                        // When filling in place, the slot after the last element marks the end. A
                        // new or grown array is trimmed to i instead.
                        return if (result === array1) {
                            array1[i] = null // null-terminate
                            array1
                        } else {
                            result.copyOf(i)
                        }
                    }
                }
            }
        }
        return array1
    }
}
