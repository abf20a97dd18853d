package app.util;

import java.util.List;
import java.util.Map;

class ObjectMapListType extends com.google.gson.reflect.TypeToken<List<Map<String, Object>>> {

}
