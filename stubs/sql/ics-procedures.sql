-- Stand-in, for PostgreSQL, for four routines of the ICS Oracle database, which cannot be had
-- here: the ones the jdbc.procedure wrappers AddIdentityMultivalueProperty,
-- RemoveIdentityMultivalueProperty, CreateSubscription and CloseSubscription call. Each works on
-- a small table of its own. They are functions, so the driver's default {call ...} translation
-- (select * from ...) runs them. Re-runnable.

create schema if not exists identity_update_api;
create schema if not exists subscription_update_api;

-- Multi-value properties are stored as name/0, name/1, ... with no gaps.
create table if not exists identity_update_api.identity_property (
    identity_id varchar not null,
    property_name varchar not null,
    property_value varchar,
    primary key (identity_id, property_name) deferrable initially immediate
);

create sequence if not exists subscription_update_api.subscription_id_seq;

create table if not exists subscription_update_api.subscription (
    subscription_id varchar primary key
        default nextval('subscription_update_api.subscription_id_seq')::varchar,
    product_id varchar not null,
    identity_id varchar not null,
    currency varchar,
    option_number integer,
    state varchar not null,
    created timestamp not null default now(),
    closed timestamp
);

-- Adds the value as p_property_base_name/N, N one past the highest index the identity has.
create or replace function identity_update_api.add_multivalue_property(
    p_identity_id varchar, p_property_base_name varchar, p_value varchar) returns void
language sql as $$
    insert into identity_update_api.identity_property (identity_id, property_name, property_value)
    select p_identity_id,
           p_property_base_name || '/' || coalesce(max(substring(property_name from '/([0-9]+)$')::integer) + 1, 0),
           p_value
      from identity_update_api.identity_property
     where identity_id = p_identity_id
       and substring(property_name from '^(.*)/[0-9]+$') = p_property_base_name;
$$;

-- Removes one entry, p_property_name being base/N; the later entries of that base move down one.
create or replace function identity_update_api.remove_multivalue_property(
    p_identity_id varchar, p_property_name varchar) returns void
language sql as $$
    delete from identity_update_api.identity_property
     where identity_id = p_identity_id and property_name = p_property_name;
    update identity_update_api.identity_property
       set property_name = substring(p_property_name from '^(.*)/[0-9]+$') || '/'
           || (substring(property_name from '/([0-9]+)$')::integer - 1)
     where identity_id = p_identity_id
       and substring(property_name from '^(.*)/[0-9]+$') = substring(p_property_name from '^(.*)/[0-9]+$')
       and substring(property_name from '/([0-9]+)$')::integer
           > substring(p_property_name from '/([0-9]+)$')::integer;
$$;

-- Creates a subscription of a product for an identity and returns its new id.
create or replace function subscription_update_api.create_subscription(
    p_product_id varchar, p_identity_id varchar, p_currency varchar, p_option_number integer,
    p_state varchar) returns varchar
language sql as $$
    insert into subscription_update_api.subscription
        (product_id, identity_id, currency, option_number, state)
    values (p_product_id, p_identity_id, p_currency, p_option_number, p_state)
    returning subscription_id;
$$;

-- Closes a subscription that is not closed yet.
create or replace function subscription_update_api.close_subscription(
    p_subscription_id varchar) returns void
language plpgsql as $$
begin
    update subscription_update_api.subscription
       set state = 'closed', closed = now()
     where subscription_id = p_subscription_id and state <> 'closed';
    if not found then
        raise exception 'No open subscription %', p_subscription_id;
    end if;
end;
$$;
