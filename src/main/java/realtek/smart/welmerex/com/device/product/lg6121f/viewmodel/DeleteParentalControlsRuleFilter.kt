/*
 * Predicate used when dropping a rule after a successful delete: a rule matches only when both its
 * id and its name equal the given values.
 */
package realtek.smart.welmerex.com.device.product.lg6121f.viewmodel

import realtek.smart.welmerex.com.device.bussiness.ParentalControlsResponse

internal class DeleteParentalControlsRuleFilter(private val id: String, private val ruleName: String) :
    (ParentalControlsResponse.RuleTemplate) -> Boolean {
    override fun invoke(it: ParentalControlsResponse.RuleTemplate): Boolean {
        return it.id == id && it.name == ruleName
    }
}
