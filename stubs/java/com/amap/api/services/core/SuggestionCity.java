// Stand-in for the AMap search SDK's suggested city (com.amap.api.services.core.SuggestionCity),
// written from the app's caller LocationMapActivity, which uses it only as a list element type.
// The stand-in search never suggests cities.
package com.amap.api.services.core;

public class SuggestionCity {
}
