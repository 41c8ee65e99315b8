package androidx.databinding;

/**
 * Written by hand in place of the data binding compiler's output: the app's one mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.talbeza.upr_unity.DataBinderMapperImpl());
  }
}
