package app.util;

import java.util.List;

class ObjectListType extends com.google.gson.reflect.TypeToken<List<Object>> {

}
