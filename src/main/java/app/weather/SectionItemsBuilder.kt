/*
 * Forwards each list scope it is given to source.j, passing along the stored sections list and
 * content map unchanged.
 */
package app.weather

import d3.z0_2
import g4.k0_2

class SectionItemsBuilder(
    private val source: k0_2,
    private val sections: List<Any?>,
    private val sectionContent: Map<Any?, Any?>,
) : (z0_2.a_2) -> Unit {
    override fun invoke(listScope: z0_2.a_2) {
        source.j(listScope, sections, sectionContent)
    }
}
