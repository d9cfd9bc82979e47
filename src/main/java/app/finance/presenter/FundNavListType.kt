/*
 * Carries ArrayList<FundProductNav> as a full Gson type despite generic erasure.
 */
package app.finance.presenter

import com.google.gson.reflect.TypeToken
import com.valvolin.model.FundProductNav

class FundNavListType : TypeToken<ArrayList<FundProductNav>>()
