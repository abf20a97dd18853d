package app.util;

import java.util.Map;

class StringObjectMapType extends com.google.gson.reflect.TypeToken<Map<String, Object>>{

}
