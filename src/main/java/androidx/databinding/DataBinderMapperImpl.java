package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up, as the data binding compiler generates it: the app's
 * mapper, which brings in the libraries' mappers through collectDependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.bradaria.peoplesearch.PeopleSearchDataBinderMapper());
  }
}
