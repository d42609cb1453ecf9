// Stand-in for the unserved androidx.databinding runtime: the class the data-binding compiler would
// generate for the app. DataBindingUtil loads it; it registers the app's own mapper
// (app.binding.LayoutBinderMapper), which brings the base-adapters and module mappers with it.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.binding.LayoutBinderMapper());
    }
}
